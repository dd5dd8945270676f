// Stand-in for Epic Fight's ExtensibleEnum: only what er_animations calls.
package yesman.epicfight.api.utils;

public interface ExtensibleEnum {
    /** The number the enum's manager assigned to this value, unique across every mod's values. */
    int universalOrdinal();
}
