package com.prisario.photoeditor.manager;

/**
 * Starts the host app's camera (its SDK and services) when the editor needs it.
 */
public interface StartupHandler {

    void startupCamera();
}
