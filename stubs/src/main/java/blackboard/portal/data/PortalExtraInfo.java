// Stand-in for Blackboard Learn's PortalExtraInfo: the extra info saved under one key.
package blackboard.portal.data;

public class PortalExtraInfo {
    private final String key;
    private final ExtraInfo extraInfo;

    public PortalExtraInfo(String key, ExtraInfo extraInfo) {
        this.key = key;
        this.extraInfo = extraInfo;
    }

    public String getKey() {
        return key;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }
}
