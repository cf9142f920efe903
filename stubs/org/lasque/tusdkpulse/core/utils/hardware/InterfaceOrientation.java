// Stand-in for the TuSDK interface orientation (org.lasque.tusdkpulse.core.utils.hardware.InterfaceOrientation).
package org.lasque.tusdkpulse.core.utils.hardware;

public enum InterfaceOrientation {
    Portrait, PortraitUpsideDown, LandscapeLeft, LandscapeRight
}
