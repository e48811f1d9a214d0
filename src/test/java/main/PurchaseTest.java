/*
 * Drives the game's purchase screen through Robolectric by building the Demo activity, sending
 * keys as down/up pairs, and checking static fields on Data and MessBuy. buy() opens an offer by
 * its number key, presses the centre key, clicks the dialog's negative button, then paints frames
 * so the outcome shows. Whether a payment succeeds depends on SmsSDK, which fails unless
 * payNextForTest() was called just before. Data and MessBuy state is static, so each test first
 * sets the fields it later asserts on.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.king86.JJMS.Demo;

import java.lang.reflect.Field;

import king86.SmsSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseTest {

    private Demo demo;

    @Before
    public void setUp() {
        demo = Robolectric.buildActivity(Demo.class).setup().get();
        Game.resetKey(0);
    }

    private void press(int keyCode) {
        demo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        demo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // One painted frame after each key pair gives the game a tick to act on it before the
        // caller asserts.
        frames(1);
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) AndroidTouch.canvas.paint(Game.g2);
    }

    /** Offer id opened by its number key, fire, and the dialog's confirm button. */
    private void buy(int id) {
        press(KeyEvent.KEYCODE_0 + id);
        assertTrue(Demo.game.messBuy.MessShoping);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Idling the main looper runs the posted work so the dialog is showing before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button is the one the buy flow treats as confirm.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fifteen frames give the purchase time to reach its result state before the asserts.
        frames(15);
    }

    @Test
    public void anUnpaidPurchaseEndsInTheFailureMessage() {
        Data.GetToMo = false;
        buy(5);
        assertEquals(4, MessBuy.MessState);
        assertFalse(Data.GetToMo);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(0, MessBuy.MessState);
        press(KeyEvent.KEYCODE_BACK);
        assertFalse(Demo.game.messBuy.MessShoping);
    }

    @Test
    public void aPaidOfferIsGrantedSavedAndLoadedBack() throws Exception {
        Data.WeaponAttack = 0;
        // Only the next Pay succeeds, so this must come right before buy().
        SmsSDK.payNextForTest();
        buy(3);
        assertEquals(3, MessBuy.MessState);
        assertEquals(3, Data.WeaponAttack);
        // A successful purchase writes its save file, named from SaveName plus saveItem.
        assertTrue(demo.getFileStreamPath(Data.SaveName + Game.saveItem).exists());
        press(KeyEvent.KEYCODE_BACK);

        // Put the values in memory back: opening the offer again reads the record.
        Data.WeaponAttack = 0;
        // buylike is private, so reflection marks offer 3 as bought; reopening it must then
        // restore the attack value from the save file.
        Field buylike = MessBuy.class.getDeclaredField("buylike");
        buylike.setAccessible(true);
        ((int[]) buylike.get(null))[3] = 1;
        press(KeyEvent.KEYCODE_3);
        assertEquals(3, Data.WeaponAttack);
        assertEquals(1, MessBuy.MessState);
    }

    @Test
    public void reviveIsFreeBeforeTheGatesAreBought() {
        Data.isBuyOpenGate = false;
        // Setting HP to 1 makes it visible that pressing 0 refills it to the maximum.
        Data.HeroHP[Data.HeroSelect] = 1;
        press(KeyEvent.KEYCODE_0);
        assertFalse(Demo.game.messBuy.MessShoping);
        assertEquals(Data.getMaxHP(Data.HeroSelect), Data.HeroHP[Data.HeroSelect]);
    }

    @Test
    public void noPurchaseRecordKeepsTheValues() {
        Data.WeaponAttack = 2;
        Data.LimitlessRepair = true;
        Demo.game.messBuy.loadBuyDate();
        assertEquals(2, Data.WeaponAttack);
        assertTrue(Data.LimitlessRepair);
    }
}
