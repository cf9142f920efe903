package templateevent;

/**
 * Posted on the main thread when the template list has been (re)loaded.
 */
public class TemplateUpdateEvent {
}
