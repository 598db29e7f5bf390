/*
 * Resolves a command by exact, case-sensitive match on the constant name; no match, including a
 * null name, gives null.
 */
package cn.uc.paysdk.face;

/**
 * 插件命令，entry.xml的jarApi按名字对应
 */
public enum Commands {
    /** 插件接管SDKActivity */
    ActivityCallback;

    /** 按名字取命令，未知名字为null */
    public static Commands getCommand(String name) {
        for (Commands command : values()) {
            if (command.name().equals(name)) {
                return command;
            }
        }
        return null;
    }
}
