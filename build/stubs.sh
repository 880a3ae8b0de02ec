#!/usr/bin/env bash
# Native part of the Maven build (process-classes), run by exec-maven-plugin: compiles each C file
# of stubs/ (the stand-ins for the absent vendor SDK libraries) into lib<name>.so in one folder,
# the folder that surefire hands to java.library.path and jna.library.path.
# Usage: stubs.sh <native dir> <java.home>
set -euo pipefail
out=$1 jdk=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out"
shopt -s nullglob
for src in "$base"/stubs/*.c; do
  name=$(basename "$src" .c)
  # files shared by the stand-ins (included, not libraries of their own) start with an underscore
  [[ $name == _* ]] && continue
  gcc -shared -fPIC -O2 -Wall -pthread -I"$jdk/include" -I"$jdk/include/linux" -I"$base/stubs" \
    -o "$out/lib$name.so" "$src" -lm
done
