// Stand-in for Minecraft's ChannelAccess: the open channels, each behind a handle.
package net.minecraft.client.sounds;

import com.mojang.blaze3d.audio.Channel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ChannelAccess {
    private final List<ChannelHandle> channels = new ArrayList<>();

    /**
     * Minecraft builds the channel on the sound executor and returns a future that may hold no
     * handle; here the handle is made at once and always holds a channel.
     */
    public ChannelHandle createHandle() {
        ChannelHandle h = new ChannelHandle(new Channel());
        channels.add(h);
        return h;
    }

    public void m_120137_(Consumer<java.util.stream.Stream<Channel>> action) { // executeOnChannels
        action.accept(channels.stream().map(h -> h.channel).filter(c -> c != null));
    }

    public void m_120125_() { channels.removeIf(ChannelHandle::m_120153_); } // scheduleTick: drop stopped ones

    public class ChannelHandle {
        Channel channel;
        private boolean stopped;

        ChannelHandle(Channel channel) { this.channel = channel; }

        public boolean m_120153_() { return stopped; } // isStopped
        public Channel channel() { return channel; }

        public void m_120154_(Consumer<Channel> action) { if (channel != null) action.accept(channel); } // execute

        public void m_120155_() { // release
            stopped = true;
            if (channel != null) channel.m_83675_();
            channel = null;
        }
    }
}
