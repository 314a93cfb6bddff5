/*
 * Kinds of player action a mission can count, held in MissionDefinition.type.
 */
package me.calterix.dailymissions;

public enum MissionType {
    BREAK_BLOCK,
    KILL_ENTITY,
    COLLECT_ITEM,
    CRAFT_ITEM,
    FISH_ITEM
}
