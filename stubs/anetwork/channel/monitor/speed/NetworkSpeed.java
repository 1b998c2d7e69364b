// Stand-in for the network SDK's coarse speed levels.
package anetwork.channel.monitor.speed;

public enum NetworkSpeed {
    Slow, Fast
}
