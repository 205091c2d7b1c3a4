package me.garbevo.money.lib.sns;

/** Told which target the user picked in the share dialog. */
public interface ShareDialogListener {
	void onShareItemSelected(ShareInfo shareInfo);
}
