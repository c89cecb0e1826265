package com.zennerel.sdk.models.type.advertise

/**
 * value is the "state" sent to the merge server for each ad event.
 */
enum class MergeAdvertiseUploadEvent(val value: Int) {
    Load(1),
    Show(2),
    Click(3),
    ShowEnd(4),
    Reward(5),
    Close(6),
    Error(7)
}
