package com.ak.torch.shell.base;

/**
 * Stand-in for the Torch ad SDK: the ad slot a loader serves.
 */
public class TorchAdSpace {
    private final String id;

    public TorchAdSpace(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
