package com.cydalor.axmobility;

/**
 * Utilities class.
 */
class Utils
{
    /**
     * Whether the passed name is invalid (null, empty or containing a space)
     * @param name name to be checked
     * @return true if invalid, false otherwise
     */
    static boolean nameIsInvalid(String name)
    {
        // The null check must stay first so that isEmpty and contains are never called on null.
        // Only the ' ' character counts as a space, so tabs pass.
        return (name == null ||
                name.isEmpty() ||
                name.contains(Constants.SPACE));
    }
}
