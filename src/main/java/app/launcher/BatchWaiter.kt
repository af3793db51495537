package app.launcher

/** The dialog listing the batched notifications waits for the batch before it shows. */
typealias BatchWaiter = ListFlowSubscriber
