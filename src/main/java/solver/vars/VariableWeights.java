/*
 * Each entry's variable id, weight and next-slot link share one slot index across three parallel
 * arrays. The chain starts at head and stays in ascending id order, because put and add link a new
 * entry after the last smaller id they pass. Every insertion increments the variable's usageCount
 * and calls addToRow(owner); removals decrement the count and, when asked, call removeFromRow.
 * Stored ids are turned back into objects through system.variables. Every walk also stops after
 * size steps, as well as at a -1 link.
 */
package solver.vars;

import java.util.Arrays;

// Sparse variable-to-weight map of a row, kept as a sorted linked list over parallel arrays.
public class VariableWeights implements LinearRow.Variables
{
   /**
    * add treats incoming values and resulting sums inside (-0.001, 0.001) as zero; put only treats
    * exactly 0 as zero.
    */
   private static float EPSILON = 1e-3f;
   /**
    * Number of linked entries; it also bounds every chain walk.
    */
   int size = 0;
   /**
    * Current length of all three arrays, starting at 8 and doubled when no slot is free.
    */
   private int capacity = 8;
   /**
    * remove resets this to null when the removed variable is the one held.
    */
   private SolverVariable candidate = null;
   /**
    * Slot-to-variable-id table; remove writes -1 into the slot it frees.
    */
   private int[] variables = new int[capacity];

   /**
    * Slot of the following entry in id order, or -1 at the end of the chain.
    */
   private int[] nextIndex = new int[capacity];
   private float[] weights = new float[capacity];
   private int head = -1;
   /**
    * Last slot handed out in sequence; while full is false, the next new entry goes to tail + 1.
    */
   private int tail = -1;
   /**
    * Set once sequential slots run out; after that, inserts look for a freed slot before growing
    * the arrays.
    */
   private boolean full = false;

   private final LinearRow owner;
   /**
    * Used to map a stored id back to its SolverVariable.
    */
   protected final VariablePool system;

   VariableWeights(LinearRow row, VariablePool system)
   {
      owner = row;
      this.system = system;
   }

   @Override
   public final float getWeight(SolverVariable variable)
   {
      int current = head;
      int count = 0;
      while (current != -1 && count < size)
      {
         if (variables[current] == variable.id)
            return weights[current];
         current = nextIndex[current];
         count++;
      }
      return 0f;
   }

   @Override
   public boolean contains(SolverVariable variable)
   {
      int current = head;
      if (current == -1)
         return false;
      int count = 0;
      while (current != -1 && count < size)
      {
         if (variables[current] == variable.id)
            return true;
         current = nextIndex[current];
         count++;
      }
      return false;
   }

   @Override
   public final void put(SolverVariable variable, float value)
   {
      if (value == 0f)
         remove(variable, true);
      else
      {
         int current = head;
         // On an empty list slot 0 is used; for example, put(v, 2.5) sets head 0, tail from -1 to
         // 0 and size 1.
         if (current == -1)
         {
            head = 0;
            weights[head] = value;
            variables[head] = variable.id;
            nextIndex[head] = -1;
            variable.usageCount++;
            variable.addToRow(owner);
            size++;
            if (!full)
            {
               tail++;
               if (tail >= variables.length)
               {
                  full = true;
                  tail = variables.length - 1;
               }
            }
            return;
         }

         int lastCurrent = -1;
         int count = 0;
         while (current != -1 && count < size)
         {
            if (variables[current] == variable.id)
            {
               weights[current] = value;
               return;
            }
            // Since the chain is ascending, lastCurrent ends on the predecessor of the new id, or
            // stays -1 when every stored id is larger.
            if (variables[current] < variable.id)
               lastCurrent = current;
            current = nextIndex[current];
            count++;
         }

         // While full is true, the tail slot is reused only if remove marked it -1; otherwise a
         // scan below looks for any -1 slot.
         int index = tail + 1;
         if (full)
         {
            index = tail;
            if (variables[index] != -1)
               index = variables.length;
         }

         if (index >= variables.length)
            if (size < variables.length)
               for (int i = 0; i < variables.length; i++)
                  if (variables[i] == -1)
                  {
                     index = i;
                     break;
                  }

         // Growth example: with 8 slots all in use, index becomes 8, capacity 16 and tail 7, and
         // the increment further down moves tail to 8.
         if (index >= variables.length)
         {
            index = variables.length;
            capacity *= 2;
            full = false;
            tail = index - 1;
            weights = Arrays.copyOf(weights, capacity);
            variables = Arrays.copyOf(variables, capacity);
            nextIndex = Arrays.copyOf(nextIndex, capacity);
         }

         variables[index] = variable.id;
         weights[index] = value;
         // With no smaller id the new entry becomes the head, keeping the chain ascending.
         if (lastCurrent != -1)
         {
            nextIndex[index] = nextIndex[lastCurrent];
            nextIndex[lastCurrent] = index;
         }
         else
         {
            nextIndex[index] = head;
            head = index;
         }
         variable.usageCount++;
         variable.addToRow(owner);
         size++;
         if (!full)
            tail++;
         if (size >= variables.length)
            full = true;
         if (tail >= variables.length)
         {
            full = true;
            tail = variables.length - 1;
         }
      }
   }

   @Override
   public final void clear()
   {
      int current = head;
      int count = 0;
      while (current != -1 && count < size)
      {
         SolverVariable v = system.variables[variables[current]];
         if (v != null)
            v.removeFromRow(owner);
         current = nextIndex[current];
         count++;
      }
      head = -1;
      tail = -1;
      full = false;
      size = 0;
   }

   @Override
   public SolverVariable getVariable(int index)
   {
      int current = head;
      int count = 0;
      while (current != -1 && count < size)
      {
         if (count == index)
            return system.variables[variables[current]];
         current = nextIndex[current];
         count++;
      }
      return null;
   }

   @Override
   public final float remove(SolverVariable variable, boolean removeFromDefinition)
   {
      if (candidate == variable)
         candidate = null;

      int current = head;
      int lastCurrent = -1;
      int count = 0;
      while (current != -1 && count < size)
      {
         if (variables[current] == variable.id)
         {
            if (current == head)
               head = nextIndex[current];
            else
               nextIndex[lastCurrent] = nextIndex[current];
            if (removeFromDefinition)
               variable.removeFromRow(owner);
            variable.usageCount--;
            size--;
            variables[current] = -1;
            if (full)
            {
               tail = current;
            }
            return weights[current];
         }
         lastCurrent = current;
         current = nextIndex[current];
         count++;
      }
      return 0f;
   }

   @Override
   public void add(SolverVariable variable, float value, boolean removeFromDefinition)
   {
      if (value > -EPSILON && value < EPSILON)
         return;

      int current = head;
      if (current == -1)
      {
         head = 0;
         weights[head] = value;
         variables[head] = variable.id;
         nextIndex[head] = -1;
         variable.usageCount++;
         variable.addToRow(owner);
         size++;
         if (!full)
         {
            tail++;
            if (tail >= variables.length)
            {
               full = true;
               tail = variables.length - 1;
            }
         }
         return;
      }

      int lastCurrent = -1;
      int count = 0;
      while (current != -1 && count < size)
      {
         if (variables[current] == variable.id)
         {
            weights[current] += value;
            if (weights[current] > -EPSILON && weights[current] < EPSILON)
               weights[current] = 0f;
            if (weights[current] == 0f)
            {
               if (current == head)
                  head = nextIndex[current];
               else
                  nextIndex[lastCurrent] = nextIndex[current];
               if (removeFromDefinition)
                  variable.removeFromRow(owner);
               if (full)
                  tail = current;
               variable.usageCount--;
               size--;
            }
            return;
         }
         if (variables[current] < variable.id)
            lastCurrent = current;
         current = nextIndex[current];
         count++;
      }

      int index = tail + 1;
      if (full)
      {
         index = tail;
         if (variables[index] != -1)
            index = variables.length;
      }

      if (index >= variables.length)
         if (size < variables.length)
            for (int i = 0; i < variables.length; i++)
               if (variables[i] == -1)
               {
                  index = i;
                  break;
               }
      if (index >= variables.length)
      {
         index = variables.length;
         capacity *= 2;
         full = false;
         tail = index - 1;
         weights = Arrays.copyOf(weights, capacity);
         variables = Arrays.copyOf(variables, capacity);
         nextIndex = Arrays.copyOf(nextIndex, capacity);
      }
      variables[index] = variable.id;
      weights[index] = value;
      if (lastCurrent != -1)
      {
         nextIndex[index] = nextIndex[lastCurrent];
         nextIndex[lastCurrent] = index;
      }
      else
      {
         nextIndex[index] = head;
         head = index;
      }
      variable.usageCount++;
      variable.addToRow(owner);
      size++;
      if (!full)
         tail++;
      if (tail >= variables.length)
      {
         full = true;
         tail = variables.length - 1;
      }
   }

   @Override
   public void invertSigns()
   {
      int current = head;
      int count = 0;
      while (current != -1 && count < size)
      {
         weights[current] *= -1;
         current = nextIndex[current];
         count++;
      }
   }

   @Override
   public float getWeightAt(int index)
   {
      int current = head;
      int count = 0;
      while (current != -1 && count < size)
      {
         if (count == index)
            return weights[current];
         current = nextIndex[current];
         count++;
      }
      return 0f;
   }

   @Override
   public float fillFromRow(LinearRow variables, boolean removeFromDefinition)
   {
      float weight = getWeight(variables.variable);
      remove(variables.variable, removeFromDefinition);
      LinearRow.Variables v = variables.variables;
      int size = v.getCount();
      for (int i = 0; i < size; i++)
      {
         SolverVariable numeric = v.getVariable(i);
         add(numeric, v.getWeight(numeric) * weight, removeFromDefinition);
      }
      return weight;
   }

   @Override
   public void divideAll(float value)
   {
      int current = head;
      int count = 0;
      while (current != -1 && count < size)
      {
         weights[current] /= value;
         current = nextIndex[current];
         count++;
      }
   }

   @Override
   public String toString()
   {
      String result = "";
      int current = head;
      int count = 0;
      while (current != -1 && count < size)
      {
         result += " -> ";
         result += weights[current] + " : ";
         result += system.variables[variables[current]];
         current = nextIndex[current];
         count++;
      }
      return result;
   }

   @Override
   public int getCount()
   {
      return size;
   }
}
