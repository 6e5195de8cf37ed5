/*
 * Creates an SdkModule; SdkManager instantiates implementations reflectively from their class.
 */
package unnamed;

public interface ModuleFactory {
    SdkModule createModule();
}
