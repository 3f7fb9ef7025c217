/*
 * Receives the user's choice from FXAlertDialog: true for the OK button, false for cancel.
 */
package sh.game.xieyi;

public interface FXCallback {
    public void onResult(boolean isAgree);
}
