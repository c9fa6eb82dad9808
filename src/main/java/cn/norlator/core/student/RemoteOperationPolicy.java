package cn.norlator.core.student;

/**
 * Supplied by the calling application; says whether remote feature work may be dispatched now.
 */
public interface RemoteOperationPolicy {
    /**
     * The answer is for the moment of asking, so ask again before each dispatch.
     */
    boolean approvedForDispatch();
}
