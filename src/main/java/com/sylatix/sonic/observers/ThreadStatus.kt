package com.sylatix.sonic.observers

/**
 * State of the analytics file handling, announced through the "mix_panel_file" event.
 */
enum class ThreadStatus {
    NOT_INITIALIZED,
    OPERATION_IN_PROGRESS,
    INITIALIZED,
    READY_FOR_SYNC
}
