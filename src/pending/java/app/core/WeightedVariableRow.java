package app.core;

import java.util.Arrays;

/**
 * Variable-indexed row of variable/weight pairs. Stores a dynamic collection of {@link TransformState} and their
 * corresponding weight in a {@link LinearRow}. Backing storage for the variables and their associated weights
 * automatically grows as needed to accommodate new entries.
 */
public final class WeightedVariableRow implements KeyframeStore {
  public final LinearRow owner;
  public final MediaStateManager pool;
  /**
   * Counts linked entries. Every walk also stops after this many steps.
   */
  public int currentSize = 0;
  public int capacity = 8;
  /**
   * These parallel arrays form a linked list. variables holds each entry's activeIndex, or -1 for
   * a slot freed by getValue; weights holds its weight; nextIndices holds the next slot, with -1
   * ending the list.
   */
  public int[] variables = new int[8],
               nextIndices = new int[8];
  public float[] weights = new float[8];
  /**
   * tail is the last slot filled in order. Once isFull is set, it points at a slot to reuse
   * instead.
   */
  public int head = -1;
  public int tail = -1;
  public boolean isFull = false;

  public WeightedVariableRow(LinearRow owner, MediaStateManager pool) {
    this.owner = owner;
    this.pool = pool;
  }

  @Override
  public int size() {
    return currentSize;
  }

  /**
   * Adds the provided weight to the weight of the provided {@link TransformState}, inserting the pair if it is not
   * present yet. A pair whose summed weight becomes {@code 0} is removed from the collection.
   *
   * @param variable   The variable to be associated with the provided weight.
   * @param value      The weight to add for the provided variable.
   * @param removeZero When {@code true} and the summed weight becomes {@code 0}, the owning row is also detached from
   *                   the variable.
   */
  @Override
  public void putValue(final TransformState variable, float value, final boolean removeZero) {
    // Weights within 0.001 of zero count as zero and are never stored.
    if (-0.001f < value && value < 0.001f) {
      return;
    }
    if (head == -1) {
      head = 0;
      weights[0] = value;
      variables[0] = variable.activeIndex;
      nextIndices[0] = -1;
      // pending rises and falls with every insert and removal made here.
      variable.pending++;
      variable.addChild(owner);
      currentSize++;
      if (!isFull && ++tail >= variables.length) {
        isFull = true;
        tail = variables.length - 1;
      }
      return;
    }

    int current = head;
    int previous = -1;
    int i = 0;
    // The list stays ordered by ascending activeIndex. previous ends on the last entry with a
    // smaller index, which is where a new entry goes.
    while (current != -1 && i < currentSize) {
      if (variables[current] == variable.activeIndex) {
        float summedWeight = weights[current] + value;
        // A sum that cancels to near zero, e.g. 0.5 + -0.4995, is snapped to 0 and the entry is
        // unlinked.
        if (-0.001f < summedWeight && summedWeight < 0.001f) {
          summedWeight = 0f;
        }
        weights[current] = summedWeight;
        if (summedWeight == 0.0f) {
          if (current == head) {
            head = nextIndices[current];
          } else {
            nextIndices[previous] = nextIndices[current];
          }
          if (removeZero) {
            variable.removeChild(owner);
          }
          int insertIndex = current;
          if (isFull) {
            tail = insertIndex;
          }
          variable.pending--;
          currentSize--;
        }
        return;
      } else if (variables[current] < variable.activeIndex) {
        previous = current;
      }
      current = nextIndices[current];
      i++;
    }
    // Picks the slot after tail, then a reusable tail slot, then any slot holding -1, and grows
    // only if none is free.
    int insertIndex = tail + 1;
    if (isFull) {
      insertIndex = variables[tail] == -1 ? tail : variables.length;
    }

    if (insertIndex >= variables.length && currentSize < variables.length) {
      for (int j = 0; j < variables.length; j++) {
        if (variables[j] == -1) {
          insertIndex = j;
          break;
        }
      }
    }

    // Growth doubles all three arrays. With 8 slots full, the new entry lands at index 8 of 16.
    if (insertIndex >= variables.length) {
      insertIndex = variables.length;
      capacity *= 2;
      isFull = false;
      tail = insertIndex - 1;
      weights = Arrays.copyOf(weights, capacity);
      variables = Arrays.copyOf(variables, capacity);
      nextIndices = Arrays.copyOf(nextIndices, capacity);
    }
    variables[insertIndex] = variable.activeIndex;
    weights[insertIndex] = value;
    // Linking after previous keeps ascending order. With no smaller index, the entry becomes the
    // new head.
    if (previous != -1) {
      nextIndices[insertIndex] = nextIndices[previous];
      nextIndices[previous] = insertIndex;
    } else {
      nextIndices[insertIndex] = head;
      head = insertIndex;
    }
    variable.pending++;
    variable.addChild(owner);
    currentSize++;
    if (!isFull) {
      tail++;
    }
    if (tail >= variables.length) {
      isFull = true;
      tail = variables.length - 1;
    }
  }

  /**
   * Retrieves the weight for the associated {@link TransformState} and removes the pair from the collection.
   *
   * @param variable The variable to remove from the collection.
   * @return The weight of the provided {@link TransformState}, or {@code 0} if it is not present.
   */
  @Override
  public float getValue(final TransformState variable, final boolean removeZero) {
    // Unlinks the entry and marks its slot -1 for reuse. The weight is left in place, so it can
    // still be returned.
    if (head == -1) {
      return 0.0f;
    }
    int current = head;
    int previous = -1;
    int i = 0;
    while (current != -1 && i < currentSize) {
      if (variables[current] == variable.activeIndex) {
        if (current == head) {
          head = nextIndices[current];
        } else {
          nextIndices[previous] = nextIndices[current];
        }
        if (removeZero) {
          variable.removeChild(owner);
        }
        variable.pending--;
        currentSize--;
        variables[current] = -1;
        int insertIndex = current;
        if (isFull) {
          tail = insertIndex;
        }
        return weights[current];
      }
      previous = current;
      current = nextIndices[current];
      i++;
    }
    return 0.0f;
  }

  /**
   * Retrieves the weight for the associated {@link TransformState}.
   */
  @Override
  public float getValueAt(final TransformState variable) {
    int current = head;
    int i = 0;
    while (current != -1 && i < currentSize) {
      if (variables[current] == variable.activeIndex) {
        return weights[current];
      }
      current = nextIndices[current];
      i++;
    }
    return 0.0f;
  }

  /**
   * Replaces the key variable of the given {@link LinearRow} by that row's other variables, scaled by the key's
   * weight in this collection, and returns that weight.
   */
  @Override
  public float indexOf(final LinearRow row, boolean removeZero) {
    // Read before getValue removes the key. E.g. a key weight of 2 and a row entry x:3 add 6 to x.
    final float weight = getValueAt(row.key);
    getValue(row.key, removeZero);
    final KeyframeStore otherVariables = row.system;
    int i = 0;
    int count = otherVariables.size();
    while (i < count) {
      final TransformState variable = otherVariables.keyAt(i);
      final float value = otherVariables.getValueAt(variable) * weight;
      putValue(variable, value, removeZero);
      ++i;
    }
    return weight;
  }

  @Override
  public void setValueAt(final TransformState variable, float value) {
    // A zero value removes the entry and always detaches the owner.
    if (value == 0.0f) {
      // Remove instead of setting value to 0.0f
      getValue(variable, true);
      return;
    }
    if (head == -1) {
      head = 0;
      weights[0] = value;
      variables[0] = variable.activeIndex;
      nextIndices[0] = -1;
      variable.pending++;
      variable.addChild(owner);
      currentSize++;
      if (!isFull && ++tail >= variables.length) {
        isFull = true;
        tail = variables.length - 1;
      }
      return;
    }
    int current = head;
    int previous = -1;
    int i = 0;
    while (current != -1 && i < currentSize) {
      if (variables[current] == variable.activeIndex) {
        weights[current] = value;
        return;
      } else if (variables[current] < variable.activeIndex) {
        previous = current;
      }
      current = nextIndices[current];
      i++;
    }
    int insertIndex = tail + 1;
    if (isFull) {
      insertIndex = variables[tail] == -1 ? tail : variables.length;
    }
    if (insertIndex >= variables.length && currentSize < variables.length) {
      for (int j = 0; j < variables.length; j++) {
        if (variables[j] == -1) {
          insertIndex = j;
          break;
        }
      }
    }
    if (insertIndex >= variables.length) {
      insertIndex = variables.length;
      capacity *= 2;
      isFull = false;
      tail = insertIndex - 1;
      weights = Arrays.copyOf(weights, capacity);
      variables = Arrays.copyOf(variables, capacity);
      nextIndices = Arrays.copyOf(nextIndices, capacity);
    }
    variables[insertIndex] = variable.activeIndex;
    weights[insertIndex] = value;
    if (previous != -1) {
      nextIndices[insertIndex] = nextIndices[previous];
      nextIndices[previous] = insertIndex;
    } else {
      nextIndices[insertIndex] = head;
      head = insertIndex;
    }
    variable.pending++;
    variable.addChild(owner);
    currentSize++;
    if (!isFull) {
      tail++;
    }
    // Unlike putValue, this also marks the row full once the entries reach the array length.
    if (currentSize >= variables.length) {
      isFull = true;
    }
    if (tail >= variables.length) {
      isFull = true;
      tail = variables.length - 1;
    }
  }

  @Override
  public TransformState keyAt(int index) {
    int current = head;
    int i = 0;
    while (current != -1 && i < currentSize) {
      if (i == index) {
        // Maps the stored activeIndex back through the pool's state array. Each call walks the
        // list, so it is linear.
        return ((TransformState[]) pool.state)[variables[current]];
      }
      current = nextIndices[current];
      i++;
    }
    return null;
  }

  @Override
  public void compact() {
    int current = head;
    int i = 0;
    while (current != -1 && i < currentSize) {
      // Negates every weight in place.
      weights[current] *= -1;
      current = nextIndices[current];
      i++;
    }
  }

  @Override
  public float getFloatAt(int index) {
    int current = head;
    int i = 0;
    while (current != -1 && i < currentSize) {
      if (i == index) {
        return weights[current];
      }
      current = nextIndices[current];
      i++;
    }
    return 0.0f;
  }

  @Override
  public boolean contains(TransformState variable) {
    if (head == -1) {
      return false;
    }
    int current = head;
    int i = 0;
    while (current != -1 && i < currentSize) {
      if (variables[current] == variable.activeIndex) {
        return true;
      }
      current = nextIndices[current];
      i++;
    }
    return false;
  }

  @Override
  public void setStep(float size) {
    int current = head;
    int i = 0;
    while (current != -1 && i < currentSize) {
      // Divides every weight by size. A size of 0 gives infinite or NaN weights.
      weights[current] /= size;
      current = nextIndices[current];
      i++;
    }
  }

  @Override
  public void clear() {
    // Remove all connections between the pool variables and this row
    int current = head;
    int i = 0;
    while (current != -1 && i < currentSize) {
      // Slots may resolve to null in the pool; those are skipped.
      final TransformState element = ((TransformState[]) pool.state)[variables[current]];
      if (element != null) {
        element.removeChild(owner);
      }
      current = nextIndices[current];
      i++;
    }
    // Only the list is reset. The arrays keep their length and old contents.
    head = -1;
    tail = -1;
    isFull = false;
    currentSize = 0;
  }

  @Override
  public String toString() {
    int current = head;
    int i = 0;
    String str = "";
    while (current != -1 && i < currentSize) {
      str = "" + Util.concat(str, " -> ") + weights[current] + " : " + ((TransformState[]) pool.state)[variables[current]];
      current = nextIndices[current];
      i++;
    }
    return str;
  }
}
