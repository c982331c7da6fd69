/*
 * Collects the media-transport subcommands into one group named MEDIATRANSPORT. The constructor
 * creates one instance of each of the twenty-one handlers and registers it under a lowercase
 * keyword. Each keyword therefore maps to a single shared handler object. The group sets its own
 * access level, and each handler sets its own level as well.
 */
package com.brinono.cgate.cbus.app.mediatransport;

import unnamed.AccessLevel;
import unnamed.CommandGroup;

public class MediaTransportCommand extends CommandGroup {

    public MediaTransportCommand() {
        super();

        accessController = new AccessLevel( 3 );
        name = "MEDIATRANSPORT";
        
        // These keyword strings are what selects a handler. Renaming one changes the command that
        // clients must send, even though the handler class itself stays the same.
        addCommand( "play", new MediaTransportPlayCommand() );
        addCommand( "stop", new MediaTransportStopCommand() );
        addCommand( "pause", new MediaTransportPauseCommand() );
        addCommand( "forward", new MediaTransportForwardCommand() );
        addCommand( "rewind", new MediaTransportRewindCommand() );
        addCommand( "shuffle", new MediaTransportShuffleCommand() );
        addCommand( "repeat", new MediaTransportRepeatCommand() );
        addCommand( "set_category", new MediaTransportSetCategoryCommand() );
        addCommand( "set_selection", new MediaTransportSetSelectionCommand() );
        addCommand( "set_track", new MediaTransportSetTrackCommand() );
        addCommand( "total_tracks", new MediaTransportTotalTracksCommand() );
        addCommand( "next_category", new MediaTransportNextCategoryCommand() );
        addCommand( "next_selection", new MediaTransportNextSelectionCommand() );
        addCommand( "next_track", new MediaTransportNextTrackCommand() );
        addCommand( "category_name", new MediaTransportCategoryNameCommand() );
        addCommand( "selection_name", new MediaTransportSelectionNameCommand() );
        addCommand( "track_name", new MediaTransportTrackNameCommand() );
        addCommand( "source_power", new MediaTransportSourcePowerCommand() );
        addCommand( "status_request", new MediaTransportStatusRequestCommand() );
        addCommand( "enumerate", new MediaTransportEnumerateCommand() );
        addCommand( "enumeration_size", new MediaTransportEnumerationSizeCommand() );
    }
   
}
