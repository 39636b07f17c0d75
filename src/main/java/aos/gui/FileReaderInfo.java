package aos.gui;

import aos.apib.Base;

/** Reader description held by FrameConf and handed to BaseAggregate.setReader. */
public interface FileReaderInfo extends Base {
}
