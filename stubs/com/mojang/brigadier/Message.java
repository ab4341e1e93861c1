// Stand-in for Brigadier (Mojang's command library), not served by any registry here: a text that an error carries.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
