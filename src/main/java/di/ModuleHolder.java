/*
 * Holds one shared delegate; the public field can be reassigned.
 */
package di;

public class ModuleHolder {
    public static ModuleDelegate delegate = new ModuleDelegate();
}
