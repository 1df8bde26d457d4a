package com.welvelix.apphider.activities;

/**
 * Type of MainActivity's menuHelper field. Nothing in the app creates one, so the field stays null
 * and MainPageAdapter's check of it never passes.
 */
final class MenuHelper {
}
