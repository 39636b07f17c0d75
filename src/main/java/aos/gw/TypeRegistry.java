/*
 * Builds the table that maps stream type names to the streamers of this package's types, so a
 * stream can find how to read or write a named type. The static dict is filled once, when the
 * class is initialized, and initialize, reached through the Initializer interface, puts the same
 * entries into a dictionary the caller supplies. Reading each streamer field makes the JVM
 * initialize that class first, which creates its streamer.
 */
package aos.gw;

import aos.apib.Initializer;
import aos.apib.TypeDict;

//##########################################################################+
/** The registry for the serialized types of this package.

    Each streamable class is added to the type dictionary under its
    stream type name. Adding the class here will make it readable from
    and writeable to streams. */

public final class TypeRegistry
        implements Initializer
    {
// ...............................................................
public TypeRegistry() {}
public void initialize(TypeDict tdict) { registerTypes(tdict); }

/**
 * Filled by the static block below as soon as the class is initialized, before any caller can read
 * it.
 */
public static TypeDict dict = new TypeDict();
static { registerTypes(dict); }

public static
void registerTypes(TypeDict tdict)
    {
    tdict.add    ("GEType",        GEType.streamer);
    tdict.add    ("GEntity",       GEntity.streamer);
    tdict.add    ("ShapeGenerator",ShapeGenerator.streamer);
    tdict.add    ("StrokeGenerator",StrokeGenerator.streamer);
    tdict.add    ("TextColor",     TextColor.streamer);
    tdict.add    ("TextArea",      TextArea.streamer);
    tdict.add    ("PaintGenerator",PaintGenerator.streamer);
    tdict.add    ("PathSpec",      PathSpec.streamer);
    tdict.add    ("PathElem",      PathElem.streamer);
    tdict.add    ("PathPos",       PathPos.streamer);
    tdict.add    ("PathData",      PathData.streamer);
    tdict.add    ("Conditional",   Conditional.streamer);
    tdict.add    ("DefRenderer",   DefRenderer.streamer);
    tdict.add    ("CondStroke",    CondStroke.streamer);
    tdict.add    ("GWLine",        GWLine.streamer);
    tdict.add    ("OutlineRenderer",OutlineRenderer.streamer);
    tdict.add    ("ArcInfo",       ArcInfo.streamer);
    tdict.add    ("RectInfo",      RectInfo.streamer);
    tdict.add    ("EllipseInfo",   EllipseInfo.streamer);
    tdict.add    ("LineInfo",      LineInfo.streamer);
    tdict.add    ("FillInfo",      FillInfo.streamer);
    tdict.add    ("Coord",         Coord.streamer);
    tdict.add    ("BBox",          BBox.streamer);
    tdict.add    ("EventHandler",  EventHandler.streamer);
    tdict.add    ("Renderer",      Renderer.streamer);
    tdict.add    ("LinkPoint",     LinkPoint.streamer);
    tdict.add    ("GWLink",        GWLink.streamer);
    tdict.add    ("LinkAttachment",LinkAttachment.streamer);
    tdict.add    ("LinkInfo",      LinkInfo.streamer);
    tdict.add    ("ArrowInfo",     ArrowInfo.streamer);
    tdict.add    ("CoordSpace",    CoordSpace.streamer);
    // The stream name "WorkSpace" maps to the streamer of WorkSpaceData, so a name in a stream
    // need not match the class that serves it.
    tdict.add    ("WorkSpace",     WorkSpaceData.streamer);
    }

//--------------------------------------------------------------------------+
    }
