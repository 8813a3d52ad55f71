package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's SocializeEntity: the service, named by its descriptor, that
 * a share or follow went through. Completion callbacks hand it back.
 */
public class SocializeEntity {
    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getDescriptor() {
        return descriptor;
    }
}
