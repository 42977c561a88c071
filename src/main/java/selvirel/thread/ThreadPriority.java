package selvirel.thread;

/**
 * Which pool of QTThreadFactory runs a task.
 */
public enum ThreadPriority {
    /** Runs at once on a thread of its own when none is free. */
    IMMEDIATE,
    /** Background work, queued on a small pool of low-priority threads. */
    LOW
}
