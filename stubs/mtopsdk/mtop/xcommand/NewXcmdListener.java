// Stand-in for the mtop gateway SDK's listener of server commands.
package mtopsdk.mtop.xcommand;

public interface NewXcmdListener {
    void onEvent(NewXcmdEvent event);
}
