package com.lanvavia.movienext.model;

import java.io.Serializable;

/**
 * An entry of the hot or new list; it wraps a stage.
 */
public class HotInfo implements Serializable {
    /**
     * id names the hot entry, not the stage; the stage's id is stage_id.
     */
    private int id;
    private int stage_id;
    private StageInfo stage;

    public int getId() {
        return id;
    }

    public int getStage_id() {
        return stage_id;
    }

    public StageInfo getStage() {
        return stage;
    }
}
