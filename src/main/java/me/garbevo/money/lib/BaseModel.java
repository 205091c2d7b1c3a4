package me.garbevo.money.lib;

import java.io.Serializable;

/** Root of the entities read from the old API and cached as JSON. */
public abstract class BaseModel implements Serializable {
}
