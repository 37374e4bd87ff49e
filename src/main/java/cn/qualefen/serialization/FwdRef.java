/*
 * Singly linked node that pairs an index with an object and chains to the next node.
 */
package cn.qualefen.serialization;

class FwdRef {
  int      index;
  Object   obj;
  FwdRef   next;
}
