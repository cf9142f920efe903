package app.photo.bridge;

import com.prisario.camera.activity.base.AppInitializer;
import com.prisario.photoeditor.manager.StartupHandler;

/**
 * Starts the camera when asked; a fresh AppInitializer is built on each call.
 */
public class CameraStarter implements StartupHandler {

    @Override
    public void startupCamera() {
        AppInitializer initializer = new AppInitializer();
        initializer.startupAfterApplicationInitialized(com.lb.library.AppManager.getInstance().getApplication());
    }
}
