/*
 * The role stage that a role info report describes.
 */
package com.zennerel.sdk.models.type

enum class MergeExtraDataType {
    SelectServer,
    CreateRole,
    EnterGame,
    LevelUp,
    ExitGame
}
