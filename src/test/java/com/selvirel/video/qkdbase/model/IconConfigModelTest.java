/*
 * Test for the launcher-icon switch model. It reads the model from shared preferences, records one
 * switch and saves it. A second read checks that the switch and its time were kept and that the
 * limit now counts as reached. It also checks the icon-id rule and the fallback for bad JSON.
 */
package com.selvirel.video.qkdbase.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IconConfigModelTest {

    /** A launcher-icon switch is kept across launches; once the limit is used up no more switch. */
    @Test
    public void iconSwitchIsKeptAndLimited() {
        IconConfigModel model = IconConfigModel.getModelFromSp();
        // A fresh store yields the normal icon and a limit not yet used up.
        assertEquals(IconConfigModel.NORMAL_ICON, model.getServerIcon());
        assertFalse(model.isChangeAmountExceedLimit());
        model.setServerIcon(model.getNextIconIndex());
        model.setLastChangeIconTimeStamp(System.currentTimeMillis());
        model.increaseUsedAmount();
        // The model must be saved before the reload, or the second read would see the defaults.
        model.saveModelToSp();

        IconConfigModel saved = IconConfigModel.getModelFromSp();
        // One recorded switch is enough to reach the limit here.
        assertTrue(saved.isChangeAmountExceedLimit());
        assertEquals(model.getLastChangeIconTimeStamp(), saved.getLastChangeIconTimeStamp());
        assertTrue(IconConfigModel.isIconIdLegal(saved.getServerIcon()));
        assertFalse(IconConfigModel.isIconIdLegal("1"));
        // Text that is not JSON gives a model with the normal icon instead of an error.
        assertEquals(IconConfigModel.NORMAL_ICON, IconConfigModel.fromJson("not json").getServerIcon());
    }
}
