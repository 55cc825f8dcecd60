/* Loaded by the result page; the page calls no script. */
