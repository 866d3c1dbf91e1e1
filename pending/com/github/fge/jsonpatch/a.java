package com.github.fge.jsonpatch;

import com.fasterxml.jackson.databind.l;

/**
 * Abstract and empty, so each concrete subclass must implement every method that l declares.
 */
public abstract class a
  implements l
{

}
