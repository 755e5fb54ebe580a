// Stand-in for timekit's IEventBus (not served by any registry): marks screens the base classes register with EventBus.
package cn.mihope.timekit.support;

public interface IEventBus {
}
