/*
 * Checks ProductFlavorsHelper.updateProductConfigs on a scratch tree. For the given product and
 * market it must rewrite productId, productName and market in config.gradle and keep the other
 * lines. It must back up the old file as config.gradle1 and copy the product's files from
 * newApp/hwpushconfig/<product> to the root, replacing an older MobSdk.gradle. The tree is reached
 * through a QkdVideo symlink in the working directory, and the finally block removes both the link
 * and the temp folder.
 */
package com.selvirel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

public class ProductFlavorsHelperTest {

    @Test
    public void rewritesTheProductConfigAndCopiesItsPushFiles() throws Exception {
        // The helper works on <working dir>/QkdVideo: here a link to a temp folder.
        Path temp = Files.createTempDirectory("flavors");
        Path link = Paths.get(new File("").getAbsolutePath(), "QkdVideo");
        // Fails if QkdVideo already exists in the working directory or the file system has no
        // symbolic links.
        Files.createSymbolicLink(link, temp);
        try {
            Files.write(temp.resolve("config.gradle"), Arrays.asList(
                    "    productId: productId.weather,",
                    "    productName: 'weather',",
                    "    market     : 'm1',",
                    "    versionCode: 1,"), StandardCharsets.UTF_8);
            Path hw = Files.createDirectories(temp.resolve("newApp/hwpushconfig/tools"));
            Files.write(hw.resolve("agconnect-services.json"), Arrays.asList("{\"app\":\"tools\"}"), StandardCharsets.UTF_8);
            Files.write(hw.resolve("MobSdk.gradle"), Arrays.asList("mob tools"), StandardCharsets.UTF_8);
            // An older root MobSdk.gradle lets the test check that the copy overwrites it.
            Files.write(temp.resolve("MobSdk.gradle"), Arrays.asList("mob old"), StandardCharsets.UTF_8);

            // The arguments are the product name, then the market.
            ProductFlavorsHelper.updateProductConfigs(new String[]{"tools", "m7"});

            List<String> config = Files.readAllLines(temp.resolve("config.gradle"), StandardCharsets.UTF_8);
            assertEquals(Arrays.asList(
                    "    productId: productId.tools,",
                    "    productName: 'tools',",
                    "    market     : 'm7',",
                    "    versionCode: 1,"), config);
            assertEquals(Arrays.asList("{\"app\":\"tools\"}"), Files.readAllLines(temp.resolve("agconnect-services.json")));
            assertEquals(Arrays.asList("mob tools"), Files.readAllLines(temp.resolve("MobSdk.gradle")));
            assertTrue(Files.exists(temp.resolve("config.gradle1")));
        } finally {
            // The link is deleted first so the walk only touches the temp folder. Reverse order
            // deletes each file before its folder.
            Files.delete(link);
            try (Stream<Path> files = Files.walk(temp)) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }
}
