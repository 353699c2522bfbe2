// Stands in for Forge's mod loader: checks the mod's id in META-INF/mods.toml, registers its subscribers, constructs it.
package net.minecraftforge.fml;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.regex.Pattern;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

public class ModLoader {
    /** Loads the mod whose main class that is. Lifecycle events go to a mod bus, so none is posted here. */
    public static Object load(Class<?> modClass) throws Exception {
        String id = modClass.getAnnotation(Mod.class).value();
        Pattern declared = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"" + Pattern.quote(id) + "\"");
        boolean found = false;
        for (URL url : Collections.list(modClass.getClassLoader().getResources("META-INF/mods.toml"))) {
            try (InputStream in = url.openStream()) {
                found |= declared.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8)).find();
            }
        }
        if (!found) {
            throw new IllegalStateException("No modId \"" + id + "\" in META-INF/mods.toml");
        }
        // Only nested classes register here; Forge finds subscriber classes anywhere in the mod.
        for (Class<?> nested : modClass.getDeclaredClasses()) {
            if (nested.isAnnotationPresent(Mod.EventBusSubscriber.class)) {
                MinecraftForge.EVENT_BUS.register(nested);
            }
        }
        Constructor<?> constructor = modClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
