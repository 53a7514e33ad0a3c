/*
 * Adds nothing to GetLocationSax.LocationBean except a name in this package.
 */
package mineRio.Android.Camera360Memento.Share.Data;

import mineRio.Android.Camera360Memento.Gps.GetLocationSax;

public class Location extends GetLocationSax.LocationBean {
}
