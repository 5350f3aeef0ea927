// Stand-in for the outside Baidu map SDK (com.baidu.mapapi); no registry serves it.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {

	void onLocationChanged(Location location);
}
