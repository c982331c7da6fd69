/*
 * Assembles the AUDIO command group. The constructor sets the group's access level and name, then
 * registers 19 subcommands, each under its own keyword and backed by a fresh instance made here.
 * Several of those classes, such as AudioMuteCommand and AudioHighPriorityCommand, parse their
 * tokens and forward the result to each CBusAudioApplication they match.
 */
package com.brinono.cgate.cbus.app.audio;

import unnamed.AccessLevel;
import unnamed.CommandGroup;

public class AudioCommand extends CommandGroup 
{

    public AudioCommand() 
    {
        // The subcommands defined in this package that appear here (current feed, dynamic 1 and 2,
        // high priority, mute) set this same AccessLevel(3) in their own constructors.
        accessController = new AccessLevel(3);
        name = "AUDIO";

        // Add Commands
        addCommand("on", new AudioOnCommand());
        addCommand("off", new AudioOffCommand());
        addCommand("ramp", new AudioRampCommand());
        addCommand("terminateramp", new AudioTerminateRampCommand());
        addCommand("next_feed", new AudioNextFeedCommand());
        addCommand("previous_feed", new AudioPreviousFeedCommand());
        addCommand("mute", new AudioMuteCommand());
        addCommand("dynamic_1", new AudioDynamic1Command());
        addCommand("dynamic_2", new AudioDynamic2Command());
        addCommand("next_language", new AudioNextLanguageCommand());
        addCommand("high_priority", new AudioHighPriorityCommand());
        addCommand("zone_descriptor_request", new AudioZoneDescriptorRequestCommand());
        addCommand("zone_feed_label_request", new AudioZoneFeedLabelRequestCommand());
        addCommand("output_device_status_request", new AudioOutputDeviceStatusRequestCommand());
        addCommand("output_common_control", new AudioOutputCommonControlCommand());
        addCommand("output_error_code", new AudioOutputErrorCodeCommand());
        addCommand("request_current_feed", new AudioRequestCurrentFeedCommand());
        addCommand("current_feed", new AudioCurrentFeedCommand());
        addCommand("set_feed", new AudioSetFeedCommand());
    }
}
