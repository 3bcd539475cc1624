package com.zalvevan.android.furinsta.ribao;

import android.app.Activity;
import android.view.View;

// SKELETON: compile-only placeholder, to be written for real.
public class RibaoDetailedChangeActivity extends Activity {
	public View spribaogkhuishe, spribaoxianchang, spribaozyqufen, spribaosytime, spribaozytime, etribaoneirong, gvrbdcfiles, tvribaosave;

	public void uploadFile(String dailygridID, String filecode, String sAttachID) {
	}
}
