// Stand-in for the update service: hears which button of the update dialog was pressed.
package com.umeng.update;

public interface UmengDialogButtonListener {

	void onClick(int status);
}
