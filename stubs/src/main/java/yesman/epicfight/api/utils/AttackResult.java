// Stand-in for Epic Fight's AttackResult: only what er_animations calls.
package yesman.epicfight.api.utils;

public final class AttackResult {
    private AttackResult() {}

    public enum ResultType {
        SUCCESS, MISSED, BLOCKED
    }
}
