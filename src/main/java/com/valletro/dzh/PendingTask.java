package com.valletro.dzh;

/**
 * A request a screen keeps back until it can be sent.
 */
final class PendingTask {
}
