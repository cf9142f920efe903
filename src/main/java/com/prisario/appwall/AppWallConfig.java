package com.prisario.appwall;

/**
 * Settings AppWallManager.init is given; the app uses the defaults.
 */
public class AppWallConfig {
}
