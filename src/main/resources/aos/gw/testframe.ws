<WorkSpace
    <CoordSpace
	<GEntity
	    :name  "testframe"
	>
	:coordinates
	    <BBox
		:w  20000.0
		:h  15000.0
	    >
    >
    :name  "testframe"
    :background  "white"
    :view
	<BBox
	    :w  20000.0
	    :h  15000.0
	>
    :width  800
    :height  600
>
