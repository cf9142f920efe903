package service;

/** The app's service entry, registered with ServiceRegistry at startup. */
public class AppService {
}
