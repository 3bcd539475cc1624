// Stand-in for the Baidu Location SDK's com.baidu.location.BDNotifyListener (Baidu's jar and
// native library are not served). The project subclasses it (KintaiApplication.NotifyLister);
// nothing registers or calls it, since the stand-in LocationClient has no position source.
package com.baidu.location;

/**
 * Told when the device comes within a distance of a watched position.
 */
public abstract class BDNotifyListener {

	public abstract void onNotify(BDLocation location, float distance);
}
