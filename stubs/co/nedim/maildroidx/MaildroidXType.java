// Stand-in for MaildroidX (co.nedim.maildroidx, not served by Maven Central): the mail body types.
package co.nedim.maildroidx;

public enum MaildroidXType {
    PLAIN,
    HTML
}
