/*
 * Wraps one StageInfo, read through its single getter.
 */
package com.lanvavia.movienext.model;

public class TagStageInfo {
    private StageInfo stage;

    public StageInfo getStage() {
        return stage;
    }
}
