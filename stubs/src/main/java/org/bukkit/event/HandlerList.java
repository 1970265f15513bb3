// Stand-in for the Bukkit API: an event class's handler list (the stand-in's bus finds handlers by their parameter type instead).
package org.bukkit.event;

public class HandlerList {
}
