package app.photo.bridge;

import com.prisario.camera.activity.base.AppInitializer;
import com.prisario.photoeditor.manager.StartupHandler;

/**
 * Starts the camera when asked; the startup work still runs only once per process.
 */
public class CameraStarter implements StartupHandler {

    @Override
    public void startupCamera() {
        com.lb.library.AppManager.getInstance().runStartup(com.lb.library.AppManager.getInstance().getApplication(), new AppInitializer());
    }
}
