#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the AARs' classes on the class path,
# compiles the app's and the AARs' resources with Debian's aapt, writes R and R2 for the
# app's own R packages and the libraries', and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
OWN_PACKAGES="com.selvirel.video.weather com.selvirel.video.qkdbase com.selvirel.video.qkdcontent com.selvirel.video.qkduser com.selvirel.video.newsfeed com.selvirel.util"
R2_PACKAGES="com.selvirel.video.weather com.selvirel.video.qkdbase com.selvirel.video.qkdcontent com.selvirel.video.qkduser"

mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  # test-only AARs (androidx.test) go to the test class path
  out="$T/classes"; case "$name" in androidx.test*) out="$T/test-classes";; esac
  stamp="$out/.aar-$name"
  if [ ! -f "$stamp" ] || [ "$aar" -nt "$stamp" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
    done
    touch "$stamp"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' $OWN_PACKAGES "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"

find "$T/generated-sources/r" -name Manifest.java -delete
# ButterKnife's R2: the same values under the name R2
for p in $R2_PACKAGES; do
  d="$T/generated-sources/r/${p//.//}"
  sed -e 's/\bclass R\b/class R2/' -e 's/ R()/ R2()/' "$d/R.java" > "$d/R2.java"
done
# the first commit's R.java files stand in the source tree: drop aapt's copies
for p in com.norvarel.framework.core com.norvarel.framework.commonutil com.norvarel.framework.compontent com.tencent.bugly.nativecrashreport; do
  rm -f "$T/generated-sources/r/${p//.//}/R.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.jt.qcweather.tools
PROPS
